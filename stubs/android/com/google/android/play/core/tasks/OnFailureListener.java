// Stand-in for the Play Core SDK (in-app updates), which no registry serves here.
package com.google.android.play.core.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
