/*
 * Routes a fixed set of View operations through one implementation object chosen once from the
 * platform SDK level, so callers use the static methods and never test versions themselves. The
 * implementations form a single inheritance chain: BaseImpl, AccessibilityBridge, ImplGingerbread,
 * ImplHoneycomb, ImplIcs, ImplJellyBean, ImplJellyBeanMr1, ImplKitKat. Each level overrides only
 * the operations whose platform call it can use, and inherits the rest. For example, on SDK 15 the
 * static block picks ImplIcs, so canScrollHorizontally asks the view, but postInvalidate still
 * waits a Honeycomb frame delay.
 */
package app.ui.compat;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

public final class ViewCompatHelper {

    /**
     * Fallback for the oldest platforms: queries return fixed defaults, setters do nothing, and
     * posting is emulated with a fixed delay.
     */
    static class BaseImpl {
        public boolean canScrollHorizontally(View v, int direction) {
            return false;
        }

        /**
         * Both posting methods rely on getFrameDelay, so a subclass that changes only the delay
         * also changes when these run.
         */
        public void postInvalidate(View view) {
            view.postInvalidateDelayed(getFrameDelay());
        }
        
        public void postOnAnimation(View view, Runnable runnable) {
        	view.postDelayed(runnable, getFrameDelay());
        }

        public int getImportantForAccessibility(View view) {
            return View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
        }
        
        public int getOverScrollMode(View view) {
        	return View.OVER_SCROLL_NEVER;
        }
        
        public void setAccessibilityDelegate(View view, AccessibilityHelperCompat compat) {
			
		}
        
        public void setImportantForAccessibility(View view, int mode) {
        }

        public void setLayerType(View view, int layerType, Paint paint) {
            
        }
        
        /**
         * Package-private so ImplHoneycomb can replace the fixed 10 with the animator frame delay;
         * the value is in milliseconds, as postDelayed expects.
         */
        long getFrameDelay() {
            return 10L;
        }
    }

    /**
     * Adds no behaviour; selected on KITKAT and later, it acts exactly like ImplJellyBean.
     */
    static final class ImplKitKat extends ImplJellyBeanMr1 {
    }

    static class ImplJellyBeanMr1 extends ImplJellyBean {
    
    }

    static class AccessibilityBridge extends BaseImpl {
        
    }
    
    static class ImplGingerbread extends AccessibilityBridge {

        /**
         * Marked final here and at every later override, so no deeper class in the chain can
         * change this method again.
         */
        @Override
        public final int getOverScrollMode(View view) {
            return view.getOverScrollMode();
        }
    }

    static class ImplHoneycomb extends ImplGingerbread {
        @Override
        public final void setLayerType(View view, int layerType, Paint paint) {
            view.setLayerType(layerType, paint);
        }

        @Override
        final long getFrameDelay() {
            // From this level on, BaseImpl's delayed posting follows the animator's frame delay
            // instead of 10 ms, until ImplJellyBean replaces posting altogether.
            return ValueAnimator.getFrameDelay();
        }
    
    }

    static class ImplIcs extends ImplHoneycomb {

		@Override
		public final boolean canScrollHorizontally(View view, int direction) {
			return view.canScrollHorizontally(direction);
		}
		
		@Override
		public final void setAccessibilityDelegate(View view, AccessibilityHelperCompat compat) {
			// The compat object's delegate must be a View.AccessibilityDelegate, or this cast
			// throws ClassCastException.
			view.setAccessibilityDelegate((View.AccessibilityDelegate) compat.getDelegate());
        }
    }

    static class ImplJellyBean extends ImplIcs {

        @Override
        public final void postInvalidate(View view) {
            // Posting switches to the animation-frame calls, so getFrameDelay no longer affects
            // postInvalidate or postOnAnimation from this level down.
            view.postInvalidateOnAnimation();
        }
        
        @Override
        public final void postOnAnimation(View view, Runnable runnable) {
    		view.postOnAnimation(runnable);
    	}

        @Override
        public final int getImportantForAccessibility(View view) {
            return view.getImportantForAccessibility();
        }

        @Override
        public final void setImportantForAccessibility(View view, int mode) {
            view.setImportantForAccessibility(mode);
        }
    }

    /**
     * Assigned once in the static initializer before any static method can run, so the wrappers
     * never see it null.
     */
    private static BaseImpl sImpl;
    
    // Picks the implementation matching the running platform version.
    static {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sImpl = new ImplKitKat();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sImpl = new ImplJellyBeanMr1();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sImpl = new ImplJellyBean();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sImpl = new ImplIcs();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sImpl = new ImplHoneycomb();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sImpl = new ImplGingerbread();
        } else {
            sImpl = new BaseImpl();
        }
    }

    /**
     * Each public method below forwards straight to sImpl, so the implementation chosen at load
     * time alone decides the behaviour.
     */
    public static boolean canScrollHorizontally(View view, int direction) {
        return sImpl.canScrollHorizontally(view, direction);
    }

    public static int getOverScrollMode(View view) {
    	return sImpl.getOverScrollMode(view);
    }
    
    public static void setAccessibilityDelegate(View view, AccessibilityHelperCompat compat) {
    	sImpl.setAccessibilityDelegate(view, compat);
    }
    
    public static void postInvalidate(View view) {
        sImpl.postInvalidate(view);
    }
    
    public static void postOnAnimation(View view, Runnable runnable) {
    	sImpl.postOnAnimation(view, runnable);
    }

    public static int getImportantForAccessibility(View view) {
        return sImpl.getImportantForAccessibility(view);
    }

    public static void setImportantForAccessibility(View view, int mode) {
        sImpl.setImportantForAccessibility(view, mode);
    }
    
    public static void setLayerType(View view, int layerType, Paint paint) {
        sImpl.setLayerType(view, layerType, paint);
    }
}
