package unnamed;

/**
 * The animation an ImageTarget may run when its image is ready; ImageLoader runs none and hands
 * null.
 */
public interface TargetAnimation<R> {
}
