/*
 * Sets and removes the push alias and tags of the logged-in user. A caller fills a TagAliasBean,
 * raises the shared sequence number and hands both to handleAction: action ACTION_SET binds the
 * alias (user phone) and, unless isAliasAction is true, the tags (the user's region code) as well;
 * ACTION_DELETE removes them the same way at log-out.
 */
package com.zalvafen.daqsoft.agritainment.receiver;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名和标签的设置与删除
 */
public class TagAliasOperatorHelper {

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /**
     * Request number of the last action; callers raise it before each call.
     */
    public static int sequence = 1;

    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 处理设置或删除别名和标签
     * @param context
     * @param sequence request number
     * @param tagAliasBean
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null) {
            return;
        }
        switch (tagAliasBean.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                if (!tagAliasBean.isAliasAction) {
                    JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                }
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                if (!tagAliasBean.isAliasAction) {
                    JPushInterface.cleanTags(context, sequence);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 别名和标签
     */
    public static class TagAliasBean {
        /**
         * ACTION_SET or ACTION_DELETE
         */
        public int action;
        public Set<String> tags;
        public String alias;
        /**
         * true: only the alias; false: the alias and the tags
         */
        public boolean isAliasAction;
    }
}
