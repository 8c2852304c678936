/*
 * Base for IP116s setting screens: back pops the fragment back stack when attached and always
 * reports handled.
 */
package com.selnevik.ip116s.fragment;

import com.selnevik.fragment.SelnevikBaseFragment;

public class IP116sSettingBaseFragment extends SelnevikBaseFragment {

	@Override
	public boolean onBack() {
		
		if (getFragmentManager() != null) {
			getFragmentManager().popBackStack();
		}
        return true;
	}

}
