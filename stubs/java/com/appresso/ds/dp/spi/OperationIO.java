// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): input and output declarations of an operation.
package com.appresso.ds.dp.spi;

import java.util.ArrayList;
import java.util.List;

import com.appresso.ds.common.spi.constraint.OutputValueConstraint;
import com.appresso.ds.common.spi.constraint.XMLInput;

public class OperationIO {

    private final List<XMLInput> inputs = new ArrayList<XMLInput>();
    private final List<OutputValueConstraint> outputs = new ArrayList<OutputValueConstraint>();

    public OperationIO() {
    }

    public void addInput(XMLInput input) {
        inputs.add(input);
    }

    public void addOutput(OutputValueConstraint output) {
        outputs.add(output);
    }

    public void addOutput(OutputValueConstraint[] outputs) {
        for (OutputValueConstraint output : outputs) {
            addOutput(output);
        }
    }

    public XMLInput[] getInputs() {
        return inputs.toArray(new XMLInput[0]);
    }

    public OutputValueConstraint[] getOutputs() {
        return outputs.toArray(new OutputValueConstraint[0]);
    }

    /** Names of the inputs, in the order added. */
    public String[] getInputNames() {
        String[] names = new String[inputs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = inputs.get(i).getName();
        }
        return names;
    }

    /** Names of the outputs, in the order added. */
    public String[] getOutputNames() {
        String[] names = new String[outputs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = outputs.get(i).getName();
        }
        return names;
    }
}
