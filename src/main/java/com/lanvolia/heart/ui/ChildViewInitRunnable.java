/*
 * Binds a CircleRefreshLayout to its first child and then calls setupChild on it.
 */
package com.lanvolia.heart.ui;

class ChildViewInitRunnable implements Runnable {
    final CircleRefreshLayout refreshLayout;

    ChildViewInitRunnable(CircleRefreshLayout refreshLayout){
        this.refreshLayout=refreshLayout;
    }

    @Override
    public void run() {
        // getChildAt(0) returns null when the layout has no children, so childView can be null
        // here.
        refreshLayout.childView = refreshLayout.getChildAt(0);
        // setupChild runs after the assignment so it sees the new childView.
        refreshLayout.setupChild();
    }
}
