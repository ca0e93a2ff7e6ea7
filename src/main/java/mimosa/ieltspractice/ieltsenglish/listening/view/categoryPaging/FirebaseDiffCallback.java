/*
 * Compares two items during list diffing: a parses both with the parser and compares the results
 * with equals, while b compares the values returned by e() on each item.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view.categoryPaging;

import com.firebase.ui.database.c;
import com.google.firebase.database.b;

public class FirebaseDiffCallback<T> extends androidx.recyclerview.widget.f_2.f_3<b> {

  private final c<T> parser;

  public FirebaseDiffCallback(c<T> parser) {
    this.parser = parser;
  }

  @Override
  public boolean a(b oldItem, b newItem) {
    return parser.a(oldItem).equals(parser.a(newItem));
  }

  @Override
  public boolean b(b oldItem, b newItem) {
    return oldItem.e().equals(newItem.e());
  }
}
