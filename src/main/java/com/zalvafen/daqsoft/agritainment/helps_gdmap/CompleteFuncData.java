/*
 * Callback that receives a single message string when an operation completes.
 */
package com.zalvafen.daqsoft.agritainment.helps_gdmap;

public interface CompleteFuncData
{
    void success(String msg);
}
