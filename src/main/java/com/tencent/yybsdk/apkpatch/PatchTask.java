/*
 * Wraps one patch job as a Runnable that passes its owning PatchManager and PatchInfo to
 * PatchManager.doPatch.
 */
package com.tencent.yybsdk.apkpatch;

class PatchTask
        implements Runnable {
    private PatchInfo info;
    final PatchManager owner;

    PatchTask(PatchManager owner, PatchInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        // Exceptions are printed rather than rethrown, so a failed patch does not escape run and
        // end the thread running it.
        try {
            PatchManager.doPatch(this.owner, this.info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
