/*
 * Declares an empty class with no fields or methods.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

public class TaskFragment9 {

}
