// Stand-in for the games service's result: its status.
package com.google.android.gms.common.api;

public interface Result
{
    Status getStatus();
}
