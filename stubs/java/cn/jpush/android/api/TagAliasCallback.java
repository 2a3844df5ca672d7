// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api), as MainActivity implements it: the result of
// setting the device's alias (code 0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
