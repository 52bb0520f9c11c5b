/*
 * Single-method callback interface that receives one string result code.
 */
package norlevex;

public interface ResultListener {
    void onResult(String resultCode);
}
