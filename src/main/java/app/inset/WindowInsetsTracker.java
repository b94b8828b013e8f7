/*
 * Follows the window insets of a root view through an invisible child view and fans the results
 * out to registered listeners. Static inset passes go through onApplyWindowInsets, which notifies
 * only when either computed value differs from the stored one. The animation callback records, per
 * animation, which edges differ between its bounds, then reports per-edge fractions while
 * animations run. The overlay also re-reads the root's background color on configuration changes,
 * and every notification loop runs from the last registered listener to the first.
 */
package app.inset;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.L_2;
import androidx.core.view.b0_2;
import androidx.core.view.g0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WindowInsetsTracker {
  public final ArrayList listeners = new ArrayList<>();
  public final View overlayView;
  public s0.b_2 previousInsets = s0.b_2.e;
  public s0.b_2 insets = s0.b_2.e;
  public int backgroundColor;

  public WindowInsetsTracker(ViewGroup root) {
    Drawable windowBackground = root.getBackground();
    // Only a ColorDrawable background yields a color; any other drawable, or none at all, counts
    // as transparent.
    backgroundColor =
        windowBackground instanceof ColorDrawable
            ? ((ColorDrawable) windowBackground).getColor()
            : Color.TRANSPARENT;

    overlayView = new View(root.getContext()) {
      @Override public void onConfigurationChanged(Configuration newConfig) {
        Drawable rootBackground = root.getBackground();
        int newBackgroundColor =
            rootBackground instanceof ColorDrawable
                ? ((ColorDrawable) rootBackground).getColor()
                : Color.TRANSPARENT;

        if (backgroundColor != newBackgroundColor) {
          backgroundColor = newBackgroundColor;

          for (int i = listeners.size() - 1; i >= 0; --i) {
            ((InsetsListener) listeners.get(i)).onColorChanged(backgroundColor);
          }
        }
      }
    };
    // The overlay draws nothing; it only carries the insets listener, the animation callback and
    // the configuration hook.
    overlayView.setWillNotDraw(true);
    L_2.u0(overlayView, this::onApplyWindowInsets);
    L_2.B0(
        overlayView,
        new b0_2.b_2(0) {
          // Edge bitmask recorded by e for each tracked animation; d skips animations with no
          // entry, and b drops the entry.
          public final HashMap typeMasks = new HashMap<>();

          @Override public void b(b0_2 animation) {
            if (!isTracked(animation)) {
              return;
            }

            typeMasks.remove(animation);

            for (int i = listeners.size() - 1; i >= 0; --i) {
              ((InsetsListener) listeners.get(i)).onAnimationEnd();
            }
          }

          @Override public void c(b0_2 animation) {
            if (!isTracked(animation)) {
              return;
            }

            for (int i = listeners.size() - 1; i >= 0; --i) {
              ((InsetsListener) listeners.get(i)).onAnimationStart();
            }
          }

          @Override
          public g0_2 d(
              g0_2 insets, List runningAnimations) {
            // Edges start at 1 and take the value of each animation whose mask covers them. The
            // loop runs from the end, so where masks overlap the earlier-listed animation wins:
            // index 0 with mask 8 at 0.3 and index 1 with mask 12 at 0.6 give right 0.6, bottom
            // 0.3 and typeMask 12.
            float left = 1;
            float top = 1;
            float right = 1;
            float bottom = 1;
            int typeMask = 0;

            for (int i = runningAnimations.size() - 1; i >= 0; --i) {
              b0_2 animation = (b0_2) runningAnimations.get(i);
              Integer animationTypeMask = (Integer) typeMasks.get(animation);
              if (animationTypeMask == null) {
                continue;
              }

              int animationTypeMask2 = animationTypeMask;
              float progress = animation.a();

              // Bits 1, 2, 4 and 8 stand for the left, top, right and bottom edges.
              if ((animationTypeMask2 & 1) != 0) {
                left = progress;
              }

              if ((animationTypeMask2 & 2) != 0) {
                top = progress;
              }

              if ((animationTypeMask2 & 4) != 0) {
                right = progress;
              }

              if ((animationTypeMask2 & 8) != 0) {
                bottom = progress;
              }

              typeMask |= animationTypeMask2;
            }

            s0.b_2 computed = computeInsets(insets);
            RectF percentages = new RectF(left, top, right, bottom);

            for (int i = listeners.size() - 1; i >= 0; --i) {
              ((InsetsListener) listeners.get(i)).onProgress(typeMask, computed, percentages);
            }

            // The incoming insets are returned as they came; this callback only observes them.
            return insets;
          }

          @Override
          public b0_2.a_2 e(
              b0_2 animation, b0_2.a_2 bounds) {
            if (!isTracked(animation)) {
              return bounds;
            }

            s0.b_2 lowerBound = bounds.b();
            s0.b_2 upperBound = bounds.a();
            int typeMask = 0;

            // An edge is flagged when its value differs between the two bounds; a lower bound with
            // bottom 0 and an upper bound with bottom 300 give mask 8.
            if (lowerBound.a != upperBound.a) {
              typeMask |= 1;
            }

            if (lowerBound.b != upperBound.b) {
              typeMask |= 2;
            }

            if (lowerBound.c != upperBound.c) {
              typeMask |= 4;
            }

            if (lowerBound.d != upperBound.d) {
              typeMask |= 8;
            }

            typeMasks.put(animation, typeMask);

            return bounds;
          }

          public final boolean isTracked(b0_2 animation) {
            // An animation is tracked when its type bits overlap the type returned by
            // g0_2.p_2.h().
            return (animation.d()
                    & g0_2.p_2.h())
                != 0;
          }
        });

    root.addView(overlayView, 0);
  }

  public void removeOverlayFromParent() {
    // Removal is posted to the overlay's queue rather than done at once, and does nothing if the
    // view has no ViewGroup parent by then.
    overlayView.post(
        () -> {
          ViewParent parent = overlayView.getParent();
          if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(overlayView);
          }
        });
  }

  public void addListener(InsetsListener listener) {
    // A listener added twice is ignored, so it is never notified twice for one event.
    if (listeners.contains(listener)) {
      return;
    }

    listeners.add(listener);
    // A new listener is brought up to date at once with the stored insets, the visibility-ignoring
    // insets and the background color.
    listener.onBoundsChanged(insets, previousInsets);
    listener.onColorChanged(backgroundColor);
  }

  public void removeListener(InsetsListener listener) {
    listeners.remove(listener);
  }

  public boolean hasListeners() {
    return !listeners.isEmpty();
  }

  private g0_2 onApplyWindowInsets(
      View v, g0_2 insets) {
    s0.b_2 unanimatedInsets = computeInsets(insets);
    s0.b_2 unanimatedNonTransientInsets = computeInsetsIgnoringVisibility(insets);

    // Listeners hear of a pass only when one of the two values differs, so repeated identical
    // passes cause no callbacks.
    if (!unanimatedInsets.equals(this.insets)
        || !unanimatedNonTransientInsets.equals(previousInsets)) {
      this.insets = unanimatedInsets;
      previousInsets = unanimatedNonTransientInsets;

      // Walking backwards lets a listener remove itself during its callback without another
      // listener being skipped.
      for (int i = listeners.size() - 1; i >= 0; --i) {
        ((InsetsListener) listeners.get(i)).onBoundsChanged(unanimatedInsets, unanimatedNonTransientInsets);
      }
    }

    return insets;
  }

  /**
   * Both helpers merge the insets of the types from g0_2.p_2.h() and g0_2.p_2.j() through
   * s0.b_2.b. This one reads them with f; the next reads them with g, and its result is what gets
   * stored as previousInsets.
   */
  public final s0.b_2 computeInsets(g0_2 windowInsets) {
    return s0.b_2.b(
        windowInsets.f(g0_2.p_2.h()), windowInsets.f(g0_2.p_2.j()));
  }

  public final s0.b_2 computeInsetsIgnoringVisibility(g0_2 windowInsets) {
    return s0.b_2.b(
        windowInsets.g(g0_2.p_2.h()), windowInsets.g(g0_2.p_2.j()));
  }

  public interface InsetsListener {
    void onBoundsChanged(s0.b_2 currentBounds, s0.b_2 previousBounds);

    void onProgress(int typesInset, s0.b_2 insets, RectF percentages);

    void onColorChanged(int color);

    void onAnimationStart();

    void onAnimationEnd();
  }
}
