/*
 * Mutable point record: id is a Long starting at 0, and longitude and latitude are strings that
 * must be parsed before any numeric use.
 */
package com.caldalix.jckl.entity

class FishPointModel {
    var id :Long = 0
    var type = 0
    var name =""
    var longitude = ""
    var latitude = ""
    var address = ""
    var description = ""
    var fishSpecies = ""
    var attachments = ""
    var distance = ""
    var roadCondition = ""
}
