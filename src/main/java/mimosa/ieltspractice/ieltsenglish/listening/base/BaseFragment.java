package mimosa.ieltspractice.ieltsenglish.listening.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base class. c1 runs initViews and then initListeners; i1 stores the context from Q()
 * and then runs initData.
 */
public abstract class BaseFragment extends Fragment {

    public Context context;

    protected final View findChildView(int resId) {
        return J0().findViewById(resId);
    }

    public abstract int getLayoutRes();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }


    @Override
    public void c1(@Nullable final Bundle savedInstanceState) {
        super.c1(savedInstanceState);
        initViews();
        initListeners();
    }

    @Override
    public void i1(@Nullable Bundle savedInstanceState) {
        super.i1(savedInstanceState);
        context = Q();
        initData();
    }

    @Override
    public void D1() {
        super.D1();
    }

    @Override
    public void F1() {
        super.F1();
    }
}
