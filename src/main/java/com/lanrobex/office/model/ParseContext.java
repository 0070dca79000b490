package com.lanrobex.office.model;

/**
 * What the part being parsed shares with its value elements.
 */
public interface ParseContext {
}
