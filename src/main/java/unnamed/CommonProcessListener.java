package unnamed;

import com.obvelia.ObveLiaCommonProcess;

/**
 * Told when the common process has finished a step: type is the step (101 the channel list), errcode 0
 * on success.
 */
public interface CommonProcessListener {

    /**
     * Only errcode 0 means the step's result can be used.
     */
    void ProcessNotify(ObveLiaCommonProcess process, int type, int errcode);
}
