/* Activation functions called by the C code of exported neural nets: lower(type name) + "Neural". */
#ifndef NEURAL_NET_H
#define NEURAL_NET_H

#include <math.h>

/* The logistic function of the "Sigmoid" activation. */
static inline double sigmoidNeural(double x) {
	return 1.0 / (1.0 + exp(-x));
}

#endif
