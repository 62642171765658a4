// Stand-in for the push SDK's listener, not served here: called members only.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
