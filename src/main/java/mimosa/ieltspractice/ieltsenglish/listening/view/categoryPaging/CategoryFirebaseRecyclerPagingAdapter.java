/*
 * A base RecyclerView paging adapter that turns paged items into bound view holders. At
 * construction it copies the live paged list, the parser and the lifecycle owner from the options,
 * then hands itself to the owner through f().a(this). The methods tagged for ON_START and ON_STOP
 * attach and detach one shared observer on the live list. Each list that observer receives is
 * passed to P together with the owner's f(). Each bound position's item goes through the parser's
 * a before the subclass's bindItem sees it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view.categoryPaging;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.g0;
import androidx.lifecycle.h0;
import androidx.lifecycle.q_2;
import androidx.lifecycle.w;
import androidx.lifecycle.x;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.c;
import com.google.firebase.database.b;

import e.s.r0;
import e.s.s0;

public abstract class CategoryFirebaseRecyclerPagingAdapter<T, VH extends RecyclerView.d0>
        extends s0<b, VH> implements w {
    private c<T> parser;
    private com.firebase.ui.database.paging.d_2<T> pagingOptions;
    private PagingOptions<T> defaultOptions;
    private LiveData<r0<b>> pagedList;
    private boolean useLiveOptions = true;

    public CategoryFirebaseRecyclerPagingAdapter(PagingOptions<T> options) {
        // The options' diff callback goes to the superclass; when the options come from build2
        // without one, it is a FirebaseDiffCallback over the same parser.
        super(options.getDiffCallback());
        // The flag is cleared before observeOptions so that it reads pagedList, parser and owner
        // from the options just passed in.
        useLiveOptions = false;
        defaultOptions = options;
        observeOptions();
    }

    public void observeOptions() {
        x lifecycleOwner;
        if (useLiveOptions) {
            pagedList = pagingOptions.a();
            parser = pagingOptions.d();
            if (pagingOptions.c() == null) {
                return;
            }
            lifecycleOwner = pagingOptions.c();
        } else {
            pagedList = defaultOptions.getPagedList();
            parser = defaultOptions.getParser();
            // Without a lifecycle owner the adapter is never handed to a lifecycle, so nothing
            // here triggers startListening or stopListening.
            if (defaultOptions.getLifecycleOwner() == null) {
                return;
            }
            lifecycleOwner = defaultOptions.getLifecycleOwner();
        }
        lifecycleOwner.f().a(this);
    }

    @Override
    public void z(VH holder, int position) {

        // The item at the position comes from N and is converted by the parser's a, and the result
        // goes to the subclass's bindItem.
        b snapshot = N(position);
        bindItem(holder, position, parser.a(snapshot));
    }

    private final g0<r0<b>> pagedListObserver =
            new g0<r0<b>>() {
                @Override
                public void a(r0<b> snapshots) {
                    // A null list is ignored, which leaves the adapter's current contents in
                    // place.
                    if (snapshots == null) {
                        return;
                    }
                    x lifecycleOwner;
                    if (useLiveOptions) {
                        lifecycleOwner = pagingOptions.c();
                    } else {
                        lifecycleOwner = defaultOptions.getLifecycleOwner();
                    }
                    P(lifecycleOwner.f(), snapshots);
                }
            };

    @h0(q_2.b.ON_START)
    public void startListening() {
        // The same observer instance is passed to j here and to n in stopListening, which is what
        // lets stopping undo starting.
        pagedList.j(pagedListObserver);
    }

    @h0(q_2.b.ON_STOP)
    public void stopListening() {
        pagedList.n(pagedListObserver);
    }

    protected abstract void bindItem(VH holder, int position, T model);
}
