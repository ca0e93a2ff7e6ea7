/*
 * Holds the four things the paging adapter needs: the live paged list, the parser, the diff
 * callback and the lifecycle owner, all as final fields. They are filled by the nested Builder.
 * That Builder wraps a factory making CategoryDataSource objects from the given query, counter,
 * URL and key flag in a p0 with the config, passes it through u0.b and then u0.a with the owner's
 * f(), and keeps the result. setLifecycleOwner has to be called before either query setter,
 * because that step reads lifecycleOwner.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view.categoryPaging;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.x;

import com.firebase.ui.database.a;
import com.firebase.ui.database.c;
import com.google.firebase.database.n_2;

import e.s.p0;
import e.s.q0;
import e.s.r0;
import e.s.u0;

public final class PagingOptions<T> {

  private final LiveData<r0<com.google.firebase.database.b>> pagedList;
  private final androidx.recyclerview.widget.f_2.f_3<com.google.firebase.database.b> diffCallback;
  private final x lifecycleOwner;
  private final c<T> parser;

  private PagingOptions(
      LiveData<r0<com.google.firebase.database.b>> pagedList,
      c<T> parser,
      androidx.recyclerview.widget.f_2.f_3<com.google.firebase.database.b> diffCallback,
      x lifecycleOwner) {
    this.parser = parser;
    this.pagedList = pagedList;
    this.diffCallback = diffCallback;
    this.lifecycleOwner = lifecycleOwner;
  }

  public LiveData<r0<com.google.firebase.database.b>> getPagedList() {
    return pagedList;
  }

  public androidx.recyclerview.widget.f_2.f_3<com.google.firebase.database.b> getDiffCallback() {
    return diffCallback;
  }

  public x getLifecycleOwner() {
    return lifecycleOwner;
  }

  public c<T> getParser() {
    return parser;
  }

  public static final class Builder<T> {
    private LiveData<r0<com.google.firebase.database.b>> pagedList;
    private androidx.recyclerview.widget.f_2.f_3<com.google.firebase.database.b> diffCallback;
    private x lifecycleOwner;
    private c<T> parser;

    public Builder<T> setQueryWithClass(n_2 databaseQuery,
                                          q0 config,
                                          Class<T> tClass,
                                         Double counterless,
                                          String databaseUrl,
                                          Boolean generateKeys){
      // Wraps the class in an a and delegates to setQuery2, passing the other arguments unchanged.
      Builder<T> building = setQuery2(databaseQuery, config,new a<T>(tClass),counterless, databaseUrl, generateKeys);
      return building;
    }


    public Builder<T> setQuery2(n_2 databaseQuery
            , q0 config
            , c<T> parser
            , Double counterless
            , String databaseUrl
            , Boolean generateKeys) {
      // lifecycleOwner is dereferenced here, so a null owner throws NullPointerException; the
      // lambda builds a new CategoryDataSource each time the factory is asked, always with the
      // same query, counter, URL and key flag.
      pagedList = u0.a(
              u0.b(
                      new p0<>(config
                              , () -> new CategoryDataSource(databaseQuery, counterless, databaseUrl, generateKeys)
                      )
              )
              , lifecycleOwner.f()
      );

      this.parser = parser;
      return this;
    }

    public Builder<T> setLifecycleOwner(x lifecycleOwner) {
      this.lifecycleOwner = lifecycleOwner;
      return this;
    }

    public PagingOptions<T> build2() {
      // pagedList is set only by the query setters, so building without calling one of them fails
      // here.
      if (pagedList == null) {
        throw new IllegalStateException("Must call setQuery() before calling build().");
      }

      // A diff callback is made from the parser when none is held; the parser is non-null by now,
      // because reaching this line means a query setter ran.
      if (diffCallback == null) {
        diffCallback = new FirebaseDiffCallback<>(parser);
      }
      PagingOptions paging = new PagingOptions<>(pagedList, parser, diffCallback, lifecycleOwner);
      return paging;
    }
  }
}
