/*
 * Carries no data; only its type distinguishes it from other events.
 */
package tai.mengzhu.circle.entity.event;

public final class UserEvent {
}
