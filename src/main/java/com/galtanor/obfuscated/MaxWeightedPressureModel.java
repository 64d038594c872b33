/*
 * Combines invertible models by taking, at each x, the largest model value times its weight.
 * Models and weights are parallel lists that addModel fills together and returns this for
 * chaining. addModelWithInverse also adds the model's cached mirror with the same weight.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class MaxWeightedPressureModel implements PressureModel {

    private List<InvertiblePressureModel> models;
    private List<Double> weights;

    public MaxWeightedPressureModel() {
        models = new ArrayList<>();
        weights = new ArrayList<>();
    }

    @Override
    public double evaluate(double x) {
        // Starting at 0.0 makes a model with no entries return 0, and keeps the result from
        // dropping below zero.
        double max = 0.0;
        for (int i = 0; i < models.size(); i++) {
            InvertiblePressureModel m = models.get(i);
            double w = weights.get(i);
            double value = m.evaluate(x) * w;
            max = Math.max(max, value);
        }

        return max;
    }

    // Public methods

    public MaxWeightedPressureModel addModel(InvertiblePressureModel model, double weight) {
        models.add(model);
        weights.add(weight);
        return this;
    }

    public MaxWeightedPressureModel addModelWithInverse(InvertiblePressureModel model, double weight) {
        addModel(model, weight);
        addModel(model.getInverse(), weight);
        return this;
    }
}
