/*
 * Declares an empty class with no fields or methods.
 */
package com.weltarex.train99.dao;

public class NotifyDao {
}
