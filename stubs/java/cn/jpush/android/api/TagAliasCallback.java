// Stand-in for the push SDK's TagAliasCallback, written here from its callers: no registry serves the SDK.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 means the alias and tags were set; any other value is the error code. */
    void gotResult(int code, String alias, Set<String> tags);
}
