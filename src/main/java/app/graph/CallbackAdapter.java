/*
 * Completion handler for a String task. It logs the result under the Installations tag on success,
 * and the task's exception on failure. getResult is read only after isSuccessful, because it
 * throws for a failed task.
 */
package app.graph;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Kind 0: receives the Firebase installation id that BaseClass asks for at start, and logs it.
 */
public final class CallbackAdapter implements OnCompleteListener<String> {
  public final int kind;
  public final Object owner;

  public CallbackAdapter(int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public void onComplete(Task<String> task) {
    if (task.isSuccessful()) {
      Log.d("Installations", "Installation id: " + task.getResult());
    } else {
      Log.e("Installations", "Unable to get installation id", task.getException());
    }
  }
}
