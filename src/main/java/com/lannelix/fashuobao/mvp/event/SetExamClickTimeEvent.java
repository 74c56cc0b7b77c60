/*
 * Empty marker event class; it carries no fields, so only its type matters.
 */
package com.lannelix.fashuobao.mvp.event;

public class SetExamClickTimeEvent {
}
