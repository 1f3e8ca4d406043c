/*
 * Stand-in for the Egret native runtime's launcher interface (the engine is not served here):
 * only the nested callback type that the launcher registers with the engine.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
