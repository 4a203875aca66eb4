/*
 * Holds no data, so only its type tells receivers anything.
 */
package com.caldalix.jckl.entity.event

class UserEvent
