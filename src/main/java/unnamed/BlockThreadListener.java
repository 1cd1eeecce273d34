package unnamed;

import com.obvelia.BlockThread;

/**
 * Runs on a BlockThread once its Looper is ready; param is the object handed to the thread.
 */
public interface BlockThreadListener {

    /**
     * Called on the BlockThread, so view updates must be posted to the main thread.
     */
    void onStart(BlockThread thread, Object param);
}
