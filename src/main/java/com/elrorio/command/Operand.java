/*
 * Expression made of parts whose evaluated texts are joined in the collection's iteration order,
 * with no separator.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

import java.util.Collection;

public class Operand extends Expression {

	private final Collection<Expression> parts;
	public static int count;

	public Operand(Collection<Expression> parts) {
		Parameters.assertNotNull(parts);
		this.parts = parts;
	}

	@Override
	public String evaluate(ReservableMap map) throws EvaluationException {

		StringBuilder tmp = new StringBuilder();

		for (Expression part : parts) {

			// An EvaluationException from any part stops evaluation at once; no partial text is
			// returned.
			tmp.append(part.evaluate(map));
		}
		return tmp.toString();
	}
}
