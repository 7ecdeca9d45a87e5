/*
 * Abstract platform Fragment base that adds no members of its own.
 */
package app.ui.common.fragment;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
