/*
 * Contract for handling a back action, reporting a boolean result.
 */
package com.selnevik;

public interface OnFragmentBackListener{
    
    boolean onBack();
}
