package com.caldalix.jckl.entity.event

/** An EventBus event told apart by its tag (10006: location permission granted). */
class EventBusBean(val tag: Int)
