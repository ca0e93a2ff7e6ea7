/*
 * Base fragment that inflates the layout given by getLayoutRes, without attaching it to the
 * container, and fixes the order in which subclasses set up data, views and listeners. Because
 * initData runs in onCreate, before any view exists, it must not touch views. findChildView reads
 * from getView(), so it is only usable once onCreateView has returned a view.
 */
package mimosa.ieltspractice.ieltsenglish.listening.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base class. onActivityCreated runs initViews and then initListeners; onCreate stores the
 * context from getActivity() and then runs initData.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Holds the host activity taken in onCreate; it is null if the fragment is not attached at
     * that time.
     */
    public Context context;

    protected final <T extends View> T findChildView(int resId) {
        return getView().findViewById(resId);
    }

    public abstract int getLayoutRes();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }


    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
