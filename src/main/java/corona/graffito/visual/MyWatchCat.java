package corona.graffito.visual;

import corona.graffito.image.Image;
import corona.graffito.memory.WatchCat;
import corona.graffito.util.Contexts;

/**
 A WatchCat which recycles the drawables and closes the image of a collected DrawablePlane
 */
class MyWatchCat extends WatchCat<DrawablePlane> {
	volatile Image<?> image;
	volatile StyledDrawable current, previous;

	public MyWatchCat(DrawablePlane host) {
		super(host);
		image = null;
		current = previous = null;
	}

	/**
	 recycle on the main thread, posting itself there if needed
	 */
	@Override
	protected void onFinalize() {
		if (!Contexts.isMainThread()) {
			// Recycling touches drawables, so it is re-posted to the main thread when finalization
			// happens elsewhere.
			Contexts.getMainHandler().post(this);
		} else {
			if (previous != null) {
				Drawables.detachAndRecycle(previous.setCurrent(null));
				previous = null;
			}
			if (current != null) {
				Drawables.detachAndRecycle(current.setCurrent(null));
				current = null;
			}
			if (image != null) {
				// The image may already be closed by recycle(), so it is checked first to avoid
				// closing it twice.
				if (!image.isClosed())
					image.close();
				image = null;
			}
		}
	}
}
