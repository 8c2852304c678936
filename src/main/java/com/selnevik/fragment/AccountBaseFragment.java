/*
 * Subclasses inherit a back action that pops the fragment back stack and reports it handled.
 */
package com.selnevik.fragment;

public class AccountBaseFragment extends SelnevikBaseFragment {

	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		return true;
	}

}
