/*
 * Empty abstract base that the table classes extend.
 */
package com.talnotro.loginsdk.data.table;

public abstract class BaseTable {
}
