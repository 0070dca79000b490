package com.lanrobex.escher.model.atom;

import com.lanrobex.office.escher.EscherAtom;

/**
 * The client text box (0xF00D), kept as bytes.
 */
public class ClientTextboxAtom extends EscherAtom {
}
