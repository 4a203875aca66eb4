package com.caldalix.jckl.entity.event

/**
 * An EventBus event told apart by its tag (10001: a recognition record was deleted; 10005: a photo
 * or video was saved; 10006: location permission granted).
 */
class EventBusBean(val tag: Int)
