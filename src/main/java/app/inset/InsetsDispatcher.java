/*
 * Adapts one tracker's inset events for a list of callbacks. It registers itself as a listener,
 * stores the latest start and end insets on each bounds change, and counts overlapping animations
 * so that dispatchChange runs once, when the last running animation ends. Registering in the
 * constructor makes the tracker call back at once, so both inset fields hold the tracker's current
 * values before the constructor returns. close unregisters from the tracker only on its first
 * call.
 */
package app.inset;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class InsetsDispatcher implements WindowInsetsTracker.InsetsListener {
  public final ArrayList callbacks = new ArrayList<>();
  public final WindowInsetsTracker insetsTracker;
  public boolean released;
  public s0.b_2 endInsets = s0.b_2.e;
  public s0.b_2 startInsets = s0.b_2.e;
  /**
   * Number of animations started and not yet ended: onAnimationStart raises it and onAnimationEnd
   * lowers it.
   */
  public int refCount;

  public InsetsDispatcher(WindowInsetsTracker insetsTracker, List callbacks) {
    applyTypes(callbacks, false);
    applyTypes(callbacks, true);

    insetsTracker.addListener(this);
    this.insetsTracker = insetsTracker;
  }

  @Override public void onBoundsChanged(s0.b_2 start, s0.b_2 end) {
    startInsets = start;
    endInsets = end;
    dispatchChange();
  }

  @Override public void onColorChanged(int color) {
    int last = callbacks.size() - 1;
    if (last >= 0) {
      android.support.v4.media.session.b_2.a(callbacks.get(last));
      throw null;
    }
  }

  @Override public void onAnimationStart() {
    ++refCount;
  }

  @Override public void onProgress(int types, s0.b_2 animatedInsets, RectF percentages) {
    int last = callbacks.size() - 1;
    if (last >= 0) {
      android.support.v4.media.session.b_2.a(callbacks.get(last));
      throw null;
    }
  }

  @Override public void onAnimationEnd() {
    // Dispatch only when this end takes a positive count to zero. Two starts give 2, the first end
    // gives 1 with no dispatch, and the second end gives 0 and dispatches; an end with no start
    // leaves -1 and dispatches nothing.
    boolean changed = refCount > 0;
    --refCount;

    if (changed && refCount == 0) {
      dispatchChange();
    }
  }

  public final void applyTypes(List callbacks, boolean deferred) {
    if (callbacks.size() > 0) {
      android.support.v4.media.session.b_2.a(callbacks.get(0));
      throw null;
    }
  }

  public int getCount() {
    return callbacks.size();
  }

  public InsetsCallback getAnimation(int index) {
    android.support.v4.media.session.b_2.a(callbacks.get(index));
    return null;
  }

  public void close() {
    // Repeat calls return here, so the tracker is unregistered only once.
    if (released) {
      return;
    }

    released = true;
    insetsTracker.removeListener(this);

    int last = callbacks.size() - 1;
    if (last >= 0) {
      android.support.v4.media.session.b_2.a(callbacks.get(last));
      throw null;
    }

    callbacks.clear();
  }

  public final void dispatchChange() {
    s0.b_2 deferred = s0.b_2.e;

    int last = callbacks.size() - 1;
    if (last >= 0) {
      android.support.v4.media.session.b_2.a(callbacks.get(last));
      throw null;
    }
  }
}
