/*
 * Stand-in for Anko Commons' AnkoLogger (org.jetbrains.anko:anko-commons), which no registry
 * serves: the project's code only names it as a supertype and calls none of its logging members.
 */
package org.jetbrains.anko

interface AnkoLogger
