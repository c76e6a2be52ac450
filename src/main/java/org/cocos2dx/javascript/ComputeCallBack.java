/*
 * Callback that FileUtils.downLoad invokes with the saved file's name on success.
 */
package org.cocos2dx.javascript;

public interface ComputeCallBack {
    void onComputeEnd(Object result);
}
