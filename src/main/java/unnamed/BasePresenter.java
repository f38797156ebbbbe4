/*
 * detach has an empty body, so calling it when an activity ends has no effect.
 */
package unnamed;

/**
 * The presenter every BaseActivity creates; it holds nothing.
 */
public class BasePresenter {

    public void detach() {
    }
}
