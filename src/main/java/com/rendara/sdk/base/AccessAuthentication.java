/*
 * Holds one module's access-control state: a validity flag, a list of permitted module names and a
 * wifi head list. Instances come only from the static factory, which swaps null lists for empty
 * ones, so the getters never return null. Package-private setters let code in the same package
 * update the state later. clone is Object's shallow copy, so a clone shares both list objects with
 * its source.
 */
package com.rendara.sdk.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块访问控制信息
 */
public final class AccessAuthentication implements Cloneable{

    private boolean valid;
    //可用的model名.
    private List<String> moduleValidList;
    //智能wifi列表.
    private List<String> wifiHeadList;

    /**
     * A null list is replaced by a new empty list; any other list is stored by reference.
     */
    private AccessAuthentication(boolean valid, List<String> moduleValidList) {
        this.valid = valid;
        if (moduleValidList == null)
            this.moduleValidList = new ArrayList<>();
        else
            this.moduleValidList = moduleValidList;
    }

    private AccessAuthentication(boolean valid, List<String> moduleValidList, List<String> wifiHeadList) {
        // The two-argument constructor sets the flag and module list first; the wifi list then
        // follows the same null rule.
        this(valid, moduleValidList);
        if (wifiHeadList == null)
            this.wifiHeadList = new ArrayList<>();
        else
            this.wifiHeadList = wifiHeadList;
    }

    public static AccessAuthentication instance(boolean valid, List<String> moduleValidList, List<String> wifiHeadList) {
        return new AccessAuthentication(valid, moduleValidList, wifiHeadList);
    }

    synchronized void setModuleValidList(List<String> moduleValidList) {
        // Null empties the current list in place rather than replacing it, so a caller already
        // holding it from getModuleValidList sees it emptied.
        if (moduleValidList == null)
            this.moduleValidList.clear();
        else
            this.moduleValidList = moduleValidList;
    }

    synchronized void setWifiHeadList(List<String> wifiHeadList) {
        if (wifiHeadList == null)
            this.wifiHeadList.clear();
        else
            this.wifiHeadList = wifiHeadList;
    }

    void setValid(boolean valid) {
        this.valid = valid;
    }

    public final boolean isValid() {
        return valid;
    }

    public final List<String> getModuleValidList() {
        return moduleValidList;
    }

    public final List<String> getWifiHeadList() {
        return wifiHeadList;
    }

    @Override
    public AccessAuthentication clone() throws CloneNotSupportedException {
        return (AccessAuthentication) super.clone();
    }

    @Override
    public String toString() {
        return "AccessAuthentication{" +
                "valid=" + valid +
                ", moduleValidList=" + moduleValidList +
                ", wifiHeadList=" + wifiHeadList +
                '}';
    }
}
