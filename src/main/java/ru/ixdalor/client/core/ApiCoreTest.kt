/*
 * Declares an empty object that holds no members or logic.
 */
package ru.ixdalor.client.core

object ApiCoreTest {

}
