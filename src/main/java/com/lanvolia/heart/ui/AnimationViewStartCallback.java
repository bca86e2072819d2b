/*
 * Starts the shared animator of a CircleRefreshLayout when an AnimationView calls its
 * StartCallback.
 */
package com.lanvolia.heart.ui;

class AnimationViewStartCallback implements AnimationView.StartCallback {
    final CircleRefreshLayout refreshLayout;

    AnimationViewStartCallback(CircleRefreshLayout refreshLayout){
        this.refreshLayout=refreshLayout;
    }

    @Override
    public void startAnimator() {
        refreshLayout.animator.start();
    }
}
