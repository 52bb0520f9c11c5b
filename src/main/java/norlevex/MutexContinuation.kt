package norlevex
