// Stand-in for the games service's releasable result.
package com.google.android.gms.common.api;

public interface Releasable
{
    void release();
}
