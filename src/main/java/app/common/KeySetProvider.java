/*
 * Provider contract that adds one method, getItems, which returns a raw Set.
 */
package app.common;

import java.util.Set;

public interface KeySetProvider extends BaseProvider {

    Set getItems();
}
