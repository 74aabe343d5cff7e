/*
 * Inherits everything; the shown callers reach subscribe and showNotification through this name.
 */
package mobi.ixlarel.traffic;

public class Messaging extends BaseMessagaing {
}
