/*
 * Checks whether a Service, BroadcastReceiver, Activity or ContentProvider class is declared for
 * the calling package by asking PackageManager, and reports the result as a ComponentStatus.
 * isRegistered is a shortcut that returns only the found flag of queryComponent. queryComponent
 * picks the lookup by the class's supertype. Each failure path (null class, a class of none of the
 * four types, name not found) ends with found false and the other fields unset.
 */
package com.netease.nimlib.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

/**
 * Function: 组件相关的工具类
 */

public final class ComponentUtils {

    /**
     * 是否在AndroidManifest.xml里注册了组件
     *
     * @param context 上下文
     * @param component 待检查的组件，如为null，则返回false
     *
     * @return 如果在AndroidManifest.xml里找到了组件的注册信息，则返回true
     */
    public static boolean isRegistered(Context context, Class component) {
        ComponentStatus status = queryComponent(context, component);

        return status.found;
    }

    /**
     * 基于查询AndroidManifest.xml，获取组件信息
     *
     * @param context 上下文
     * @param component 待获取的组件，如为null，则status.found标识为false
     *
     * @return 详细的组件注册信息
     */
    public static ComponentStatus queryComponent(Context context, Class component) {
        ComponentStatus status = new ComponentStatus();

        if (component != null) {
            PackageManager packageManager = context.getPackageManager();
            ComponentInfo componentInfo = null;
            // The class is looked up under the app's own package name, so only components declared
            // for this package are found.
            ComponentName componentName = new ComponentName(context.getPackageName(), component.getName());

            try {
                // The types are tested in this order; a class matching none of the four skips
                // every lookup and leaves componentInfo null. The same flag value 1152 is passed
                // to each lookup.
                if (android.app.Service.class.isAssignableFrom(component)) {
                    componentInfo = packageManager.getServiceInfo(componentName, 1152);
                } else if (BroadcastReceiver.class.isAssignableFrom(component)) {
                    componentInfo = packageManager.getReceiverInfo(componentName, 1152);
                } else if (Activity.class.isAssignableFrom(component)) {
                    componentInfo = packageManager.getActivityInfo(componentName, 1152);
                } else if (ContentProvider.class.isAssignableFrom(component)) {
                    componentInfo = packageManager.getProviderInfo(componentName, 1152);
                }

                if (componentInfo == null) {
                    status.found = false;
                } else {
                    status.found = true;
                    status.enabled = componentInfo.enabled;
                    status.exported = componentInfo.exported;
                    status.processName = componentInfo.processName;

                    // getReceiverInfo returns an ActivityInfo, so receivers take the ActivityInfo
                    // branch and get their permission recorded too; providers record their
                    // authority instead of a permission.
                    if (componentInfo instanceof ServiceInfo) {
                        status.permission = ((ServiceInfo) componentInfo).permission;
                    } else if (componentInfo instanceof ActivityInfo) {
                        status.permission = ((ActivityInfo) componentInfo).permission;
                    } else if (componentInfo instanceof ProviderInfo) {
                        status.authority = ((ProviderInfo) componentInfo).authority;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Thrown when the package has no entry under this name; reported as not found
                // rather than passed to the caller.
                status.found = false;
            }
        }

        return status;
    }

    /**
     * 组件状态
     */
    public final static class ComponentStatus {
        /**
         * Starts false so each early exit in queryComponent reports the component as not
         * registered.
         */
        private boolean found = false;

        // 并不是所有组件都有这些字段，请先判断com.netease.nimlib.util.ComponentUtils.ComponentStatus.found标记
        private String processName;
        private String authority;
        private String permission;
        /**
         * Copied straight from ComponentInfo; meaningful only when found is true.
         */
        private boolean enabled;
        private boolean exported;

        public final String getProcessName() {
            return processName;
        }

        public final String getAuthority() {
            return authority;
        }

        public final boolean isFound() {
            return found;
        }
    }
}
