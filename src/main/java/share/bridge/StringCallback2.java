/*
 * A single-method callback that receives a share id string.
 */
package share.bridge;

public interface StringCallback2 {
  void accept(String myShareId);
}
