/*
 * An empty event type posted on the message bus for VIP access.
 */
package ad.banner;

public class VipCallback {

}
