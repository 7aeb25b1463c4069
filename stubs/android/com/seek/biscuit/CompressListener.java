// Stand-in for the unserved com.seek.biscuit image compression library: only the members this app calls.
package com.seek.biscuit;

public interface CompressListener {
    void onSuccess(String compressedPath);

    void onError(CompressException e);
}
