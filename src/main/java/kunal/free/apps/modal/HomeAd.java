/*
 * An empty class with no fields or methods.
 */
package kunal.free.apps.modal;

public class HomeAd {
}
